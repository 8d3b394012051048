package com.briterio.base.model.api;

import java.util.List;

/**
 * One page of an API list: {"data": [...], "_links": {"next": ...}}; a next link of any form means
 * there is another page, while a missing or null one (read as null) ends the list.
 */
public class ApiResult<T> {
    public List<T> data;
    public Links _links;

    public static class Links {
        /**
         * Object, not String, so Gson reads a next link given as a string or as an object.
         */
        public Object next;
    }
}

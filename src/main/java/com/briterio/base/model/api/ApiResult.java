package com.briterio.base.model.api;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * One page of an API list: {"data": [...], "_links": {"next": ...}}; a next link of any form means
 * there is another page.
 */
public class ApiResult<T> {
    public List<T> data;
    public Links _links;

    public static class Links {
        public JsonElement next;
    }
}

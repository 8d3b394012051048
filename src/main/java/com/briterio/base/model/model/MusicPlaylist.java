package com.briterio.base.model.model;

import co.novemberfive.android.orm.annotation.Column;
import co.novemberfive.android.orm.annotation.Entity;
import co.novemberfive.android.orm.annotation.PrimaryKey;
import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.type.ImageSet;

import com.briterio.playlist.model.repository.MusicPlaylistRepository;

/**
 * A stored playlist. The column names are the ones MusicPlaylistRepository's queries use.
 */
@Entity(repositoryClass = MusicPlaylistRepository.class)
public class MusicPlaylist implements BaseEntity {
    @PrimaryKey
    @Column
    public int id;

    @Column
    public String title;

    @Column
    public ImageSet image;

    @Column
    public boolean published;

    @Column
    public boolean showInPlaylists;

    /**
     * Unlike the other fields this column is named in snake case; queries must spell it
     * show_in_search.
     */
    @Column
    public boolean show_in_search;

    /** Tag names to search in, e.g. " rock indie ". */
    @Column
    public String searchableTags;

    /** Tag slugs to filter on, " slug1 slug2" (DatabaseUtils.getTagsFilter). */
    @Column
    public String filterableTags;

    @Column
    public int priority;

    @Override
    public String getId() {
        // The int key is given in decimal, so id 7 yields "7".
        return String.valueOf(id);
    }
}

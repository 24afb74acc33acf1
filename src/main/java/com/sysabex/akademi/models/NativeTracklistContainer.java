/*
 * Holds two lists of NativeTracklistReceiver entries, one for pages to add and one for pages to
 * delete, so that both can be sent or received as a single serializable payload.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NativeTracklistContainer implements Serializable {

	private static final long serialVersionUID = -8578843728586310849L;
	private List<NativeTracklistReceiver> pagesToAdd;
	private List<NativeTracklistReceiver> pagesToDelete;

    

    /**
     * If the field is null, this creates and stores an empty list on the first call, so callers
     * never get null. Items added to the returned list change this container directly.
     */
    public List<NativeTracklistReceiver> getPagesToAdd() {
        if (pagesToAdd == null) {
            pagesToAdd = new ArrayList<>();
        }
        return pagesToAdd;
    }

    public void setPagesToAdd(List<NativeTracklistReceiver> pagesToAdd) {
        this.pagesToAdd = pagesToAdd;
    }

    public List<NativeTracklistReceiver> getPagesToDelete() {
        if (pagesToDelete == null) {
            pagesToDelete = new ArrayList<>();
        }
        return pagesToDelete;
    }

    /**
     * Passing null is allowed, because the next getPagesToDelete call replaces it with a new empty
     * list.
     */
    public void setPagesToDelete(List<NativeTracklistReceiver> pagesToDelete) {
        this.pagesToDelete = pagesToDelete;
    }

}

package com.alvario.calooladiy.view.selection;

import java.util.List;

/**
 * Receives changes to a selection's name, owner and content URI lists.
 */
public interface ItemSelectionListener {
    void onNameChanged(String name);
    void onOwnerChanged(String owner);
    void onItemsChanged(List<String> contentUris);
    void onItemsHidden(List<String> contentUris);
    void onItemsAdded(List<String> contentUris);
    void onItemRemoved(String contentUri);
}

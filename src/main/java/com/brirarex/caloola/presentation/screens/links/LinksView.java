/*
 * Inflates the links layout and shows a list through LinkListAdapter, which reports taps back here
 * for fan-out to the registered listeners.
 */
package com.brirarex.caloola.presentation.screens.links;

import brirarex.fox.caloola.R;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.a.LinkListAdapter;
import com.brirarex.caloola.model.Link;
import com.brirarex.caloola.screen.base.ListenableBaseView;

import java.util.List;

public class LinksView extends ListenableBaseView<LinksContract.LinksListener>
        implements LinksContract, LinkListAdapter.LinkClickListener {

    private RecyclerView recyclerView;

    public LinksView(LayoutInflater inflater, ViewGroup parent) {
        setRootView(inflater.inflate(R.layout.activity_links, parent, false));
        recyclerView = findView(R.id.links_rv);
    }

    @Override
    public void showLinks(List<Link> links) {
        // A fresh adapter is made on each call, so each call replaces the whole list.
        recyclerView.setAdapter(new LinkListAdapter(links, this));
    }

    @Override
    public void onLinkClick(String url) {
        // Every registered listener gets the same url; with none registered the tap does nothing.
        for (LinksListener listener : getListeners()) {
            listener.onLinkClicked(url);
        }
    }
}

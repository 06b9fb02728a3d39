package com.brirarex.caloola.presentation.screens.links;

import com.brirarex.caloola.model.Link;
import com.brirarex.caloola.screen.base.ListenableView;

import java.util.List;

/**
 * Links screen view; shows a list of titled links and forwards a tapped link's url to its listeners.
 */
public interface LinksContract extends ListenableView<LinksContract.LinksListener> {

    interface LinksListener {
        /**
         * Receives the url of the tapped link.
         */
        void onLinkClicked(String url);
    }

    /**
     * Replaces whatever list is currently shown.
     */
    void showLinks(List<Link> links);
}

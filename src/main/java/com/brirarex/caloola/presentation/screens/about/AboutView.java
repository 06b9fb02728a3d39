/*
 * Type for the about screen's view; it adds no members to HasRootView.
 */
package com.brirarex.caloola.presentation.screens.about;

import com.brirarex.caloola.screen.base.HasRootView;

public interface AboutView extends HasRootView {
}

/*
 * Immutable holder for one promotional dialog's id, title, body, action and repeat interval in
 * days; every field is set once in the constructor and only read through getters.
 */
package com.brirarex.caloola.model;

/**
 * A promotional dialog from the remote config, shown at most once every frequencyInDays days per
 * id.
 */
public class CommercialDialog {
    /**
     * The id keys the once-per-interval rule, so two dialogs sharing an id share one schedule.
     */
    private final int id;
    private final String title;
    private final String body;
    private final String action;
    private final int frequencyInDays;

    public CommercialDialog(int id, String title, String body, String action, int frequencyInDays) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.action = action;
        this.frequencyInDays = frequencyInDays;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAction() {
        return action;
    }

    public int getFrequencyInDays() {
        return frequencyInDays;
    }
}

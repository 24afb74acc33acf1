/*
 * Package-private holder of one rule: an id, a push type, a token list, an order and a negation
 * flag. The only constructor sets all five, so no instance exists without them.
 */
package com.sysabex.akademi.models;

import java.util.List;

class Rule {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String pushType;

    private List<String> tokens;

    private int ruleOrder;

    private boolean isNot;

    public boolean isNot() {
        return isNot;
    }

    public void setNot(boolean not) {
        this.isNot = not;
    }

    /**
     * Maps key to pushType, value to tokens and order to ruleOrder, and stores the caller's list
     * itself rather than a copy.
     */
    public Rule(long id, String key, List<String> value, int order, boolean isNot) {
        this.id = id;
        this.pushType = key;
        this.tokens = value;
        this.ruleOrder = order;
        this.isNot = isNot;
    }
}

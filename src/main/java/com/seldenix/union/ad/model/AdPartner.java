/*
 * Describes one ad partner by its definition, id and display name.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.SAValidateable;
import com.seldenix.union.ad.core.SAAdPartnerDefinition;

public class AdPartner implements SAValidateable {
    public SAAdPartnerDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(SAAdPartnerDefinition definition) {
        this.definition = definition;
    }

    public SAAdPartnerDefinition definition;
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Valid unless the definition is Unknown. A partner whose definition was never set (null) also
     * passes, since null is not Unknown.
     */
    @Override
    public boolean validate() {
        return definition != SAAdPartnerDefinition.Unknown;
    }

    /**
     * Prints the definition under the label "who".
     */
    @Override
    public String toString() {
        return "SAAdPartner{" +
                "who=" + definition +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

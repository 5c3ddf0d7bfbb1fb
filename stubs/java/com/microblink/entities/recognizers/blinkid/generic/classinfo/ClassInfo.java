// Stand-in for the scanning library's class of a recognised document: its country, region and type.
package com.microblink.entities.recognizers.blinkid.generic.classinfo;

import identity.documents.Country;
import identity.documents.DocumentType;
import identity.documents.Region;

public final class ClassInfo {
    private final Country country;
    private final Region region;
    private final DocumentType type;

    public ClassInfo(Country country, Region region, DocumentType type) {
        this.country = country;
        this.region = region;
        this.type = type;
    }

    public Country getCountry() {
        return country;
    }

    public Region getRegion() {
        return region;
    }

    public DocumentType getType() {
        return type;
    }
}

// Stand-in for the purchases library's product type enum (subscription, one-time product, unknown).
package com.revenuecat.purchases;

public enum p_2 {
    SUBS,
    INAPP,
    UNKNOWN
}

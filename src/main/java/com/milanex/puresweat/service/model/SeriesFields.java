/*
 * String constants naming SeriesProxy's fields, so they can be referred to by name.
 */
package com.milanex.puresweat.service.model;

public @interface SeriesFields {
    String count = "count";
    String id = "id";
    String level = "level";
    String name = "name";
    String partner = "partner";
    String skillId = "skillId";
}

/*
 * String constants naming SkillProxy's fields, so they can be referred to by name.
 */
package com.milanex.puresweat.service.model;

public @interface SkillFields {
    String active = "active";
    String name = "name";
    String ordering = "ordering";
    String partnerRequired = "partnerRequired";
}

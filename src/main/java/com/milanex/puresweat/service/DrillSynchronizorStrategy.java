/*
 * Declares the drill facade that synchronizes API drills against given series and skills,
 * returning the drills through the handler.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;

public interface DrillSynchronizorStrategy extends ApplicationServiceFacade<IsDrill> {
    void synchronizeApiDrills(
            Iterable<IsSeries> series,
            Iterable<IsSkill> skills,
            Handler<Iterable<IsDrill>> handler);
}

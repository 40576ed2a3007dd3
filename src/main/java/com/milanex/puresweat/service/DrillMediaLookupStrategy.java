/*
 * Lookup contract for drill media that adds a way to find the media list for given workout results
 * through a handler.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsWorkoutResults;

import java.util.List;

public interface DrillMediaLookupStrategy extends ApplicationServiceFacade<IsDrillMedia> {

    void find(IsWorkoutResults data, Handler<List<IsDrillMedia>> handler);
}

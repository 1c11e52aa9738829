package com.ce.sdk.services.recommendations;

import com.dravivia.sdk.data.jackson.recommendations.RecommendationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Callback for RecommendationsService; errors carry an DraviviaException with code 1003 or 1004.
 */
public interface RecommendationListener
{
    void onRecommendationSuccess(RecommendationResponse response);

    void onRecommendationError(DraviviaException exception);
}

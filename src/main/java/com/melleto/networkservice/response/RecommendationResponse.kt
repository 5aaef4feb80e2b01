/*
 * Carries Recommendations as result and, unlike most responses here, extends no base class.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Recommendations

data class RecommendationResponse(val result: Recommendations)

/*
 * A Gson type token that keeps the generic List<CJourney> type at runtime, for deserializing lists
 * of journeys.
 */
package com.eltabex.fragments

import com.google.gson.reflect.TypeToken
import com.eltabex.model.user_details.CJourney

class JourneyTypeToken : TypeToken<List<CJourney>>()

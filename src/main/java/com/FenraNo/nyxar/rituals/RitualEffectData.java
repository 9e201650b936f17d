/*
 * One effect entry: a type id string and the parameters handed to that effect.
 */
package com.FenraNo.nyxar.rituals;

import java.util.Map;

public class RitualEffectData {
    public String type;
    public Map<String, Object> params;
}

/*
 * Translates between display text and the plain strings the evaluator parses, using one map from
 * plain key to display value, with most values taken from string resources. toInternal replaces
 * each display value with its key, and toDisplay does the reverse. Entries are applied one after
 * another in the map's iteration order, and each replace works on the output of the previous ones.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.seltatra.resources.R;

/**
 * Maps between the symbols and words shown on the display and the plain
 * strings used by the evaluator.
 */
public class SymbolMapper {

    /**
     * Key is the plain string, value is the display string; putting the same key again overwrites
     * it.
     */
    private final Map<String, String> symbolMap = new HashMap<String, String>();

    public SymbolMapper(Context ctx) {
        // The decimal point and digits map to themselves, so replacing them changes nothing.
        symbolMap.put(".", ".");
        for (int i = 0; i <= 9; ++i) {
            // For example, i = 7 gives the entry "7" to "7".
            symbolMap.put(Integer.toString(i), String.valueOf((char) ('0' + i)));
        }

        // "+" has no entry, so it passes through both directions unchanged.
        symbolMap.put("/", ctx.getString(R.string.op_div));
        symbolMap.put("*", ctx.getString(R.string.op_mul));
        symbolMap.put("-", ctx.getString(R.string.op_sub));

        symbolMap.put("cos", ctx.getString(R.string.fun_cos));
        symbolMap.put("ln", ctx.getString(R.string.fun_ln));
        symbolMap.put("log", ctx.getString(R.string.fun_log));
        symbolMap.put("sin", ctx.getString(R.string.fun_sin));
        symbolMap.put("tan", ctx.getString(R.string.fun_tan));

        // Lets an "Infinity" result from the evaluator show with the resource's text.
        symbolMap.put("Infinity", ctx.getString(R.string.inf));
    }

    public String toInternal(String display) {
        String out = display;
        for (Map.Entry<String, String> entry : symbolMap.entrySet()) {
            out = out.replace(entry.getValue(), entry.getKey());
        }
        return out;
    }

    public String toDisplay(String internal) {
        String out = internal;
        for (Map.Entry<String, String> entry : symbolMap.entrySet()) {
            out = out.replace(entry.getKey(), entry.getValue());
        }
        return out;
    }
}

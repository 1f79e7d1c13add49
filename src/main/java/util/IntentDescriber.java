package util;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

/**
 * Text helpers for what the app shows and logs about its radios.
 */
public final class IntentDescriber {

    private IntentDescriber() {
    }

    /**
     * Display form of a radio name as a feed sends it: blanks around it dropped and each inner run
     * of whitespace shown as one space, e.g. " RC  Dance " gives "RC Dance".
     */
    public static String format(String radioName) {
        // A null name throws NullPointerException.
        return radioName.trim().replaceAll("\\s+", " ");
    }

    /**
     * One line for the logs: the intent's action and each extra as key=value.
     */
    public static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        // A null action shows as "null".
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Values are appended through String.valueOf, so a null extra shows as "null".
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    /**
     * The station id that the app's per-radio tables use (53 dance, 55 rock, ...) for a radio's
     * inner name as the radios feed sends it, e.g. "rcdance" or "RC Dance"; 0 for the main station
     * and any name not in the table.
     */
    public static int radioIdFromName(String innerName) {
        // Case and every character outside a to z and 0 to 9 are dropped, so "RC Dance",
        // "rc-dance" and "rcdance" all match. The root locale keeps lower-casing the same on every
        // device.
        String key = innerName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        switch (key) {
            case "rcdance": return 53;
            case "rcrock": return 55;
            case "rchit": return 57;
            case "rcportuguesa": return 64;
            case "rcsoft": return 65;
            case "rcbest2000": return 68;
            case "rcbest90": return 69;
            case "rcnatal": return 70;
            case "rcbrasil": return 73;
            case "rckids": return 76;
            default: return 0;
        }
    }
}

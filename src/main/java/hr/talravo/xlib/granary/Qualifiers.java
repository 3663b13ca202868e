/*
 * Interns Qualifier objects by string in a shared instance and uses them to pick the best variant
 * for a requested qualifier or language. matchQualifier filters candidates with isElement and
 * ranks them by dpi, orientation and theme. parseKeyQualifiers and parseKeyLanguages rewrite a key
 * by replacing its first {...} or <...> section with the chosen option, or with the literal text
 * that follows a leading !.
 */
package hr.talravo.xlib.granary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Qualifiers {

    /**
     * An interning cache that only grows; add returns the same Qualifier object for the same
     * string.
     */
    private Map<String, Qualifier> qualifiers = new HashMap<>();

    public final static Qualifiers instance = new Qualifiers();

    public Qualifier add(String qu) {
        Qualifier q = qualifiers.get(qu);
        if(q==null) {
            q = new Qualifier(qu);
            qualifiers.put(qu,q);
        }
        return q;
    }

    public static <T extends Qualifiable> T matchQualifier(List<T> qualifiables, String qu) {

        Qualifier source = instance.add(qu);
        T out = null;
        Qualifier precompare = null;

        for(T t : qualifiables) {

            // A candidate whose non-empty orientation or theme differs from the request is
            // skipped.
            Qualifier test = instance.add(t.qu());
            if(!source.isElement(test)) continue;

            if(out==null) { // first matching candidate
                out = t;
                precompare = test;
                continue;
            }

            // With equal dpi, a candidate replaces the current one only if it adds what the
            // current lacks: a theme when orientations match, or an orientation when the current
            // has none. E.g. for request p_dk, current p followed by p_dk gives p_dk.
            if(precompare.dpi==test.dpi) {
                if(precompare.ori.equals(test.ori)) {
                    if(!"".equals(precompare.thm)) continue;
                }
                else if(!"".equals(precompare.ori)) continue;
            }
            else if(precompare.dpi==0) {
                // A dpi-less current choice yields to a sized candidate only when that candidate's
                // dpi is at least the requested dpi, e.g. request 320 takes 480 but not 240.
                if(source.dpi>test.dpi) continue;
            }
            else if(test.dpi==0) {
                // A dpi-less candidate displaces a sized current choice only when the current dpi
                // is below the request; two different non-zero dpis keep the earlier candidate.
                if(precompare.dpi>=source.dpi) continue;
            }
            else continue;

            out = t;
            precompare = test;

        }

        // Null when no candidate passes isElement.
        return out;

    }

    public static String matchLanguage(List<String> languages, String lang) {
        // The first entry is the starting default, an exact match wins at once, and an empty entry
        // replaces the default. E.g. [en, "", de] with fr gives "", and with de gives de.
        String out = languages.get(0);
        if( languages.size()<=1 ) {
            // A single entry is returned whatever lang is, and null becomes the empty string.
            return out==null? "" : out ;
        }
        for( String l : languages ) {
            if( l.equals(lang) ) {
                out = l;
                break;
            }
            if( (l.equals("")) && !out.equals(lang) ) {
                out = l;
                continue;
            }
        }
        return out;
    }

    public static String parseKeyQualifiers(String keyString, String qus) {

        instance.add(qus);

        // Only the first { and the first } are used; if either is absent, the key is returned
        // unchanged.
        int index_start = keyString.indexOf("{");
        int index_end = keyString.indexOf("}");

        if(index_start!=-1&&index_end!=-1) {

            String mid = keyString.substring(index_start+1,index_end);

            String qst = null;

            if(mid.startsWith("!")) {
                // A leading ! inserts the rest literally without matching, e.g. a{!x}b becomes
                // axb.
                qst = mid.substring(1);
            }
            else {

                List<Qualifier> qualifiers_inst = new ArrayList<>();
                for( String q : mid.split(",") ) {
                    Qualifier ql = instance.add(q);
                    qualifiers_inst.add(ql);
                }

                Qualifier qualifier_winner = matchQualifier(qualifiers_inst, qus);
                if(qualifier_winner==null) {
                    // With no compatible option, the first listed option is used as the default.
                    Qualifier q = qualifiers_inst.get(0); // this is the default qualifier instance
                    qst = q==null? "" : q.toString();
                }
                else {
                    qst = qualifier_winner.toString();
                }

            }

            // Only the braces and their content are replaced, e.g. icon_{p,l}.png with request l
            // gives icon_l.png.
            keyString = keyString.substring(0,index_start) + qst + keyString.substring(index_end+1);

        }

        return keyString;

    }

    public static String parseKeyLanguages(String keyString,String lang) {

        int index_start = keyString.indexOf("<");
        int index_end = keyString.indexOf(">");

        String qst;

        if(index_start!=-1&&index_end!=-1) {

            String mid = keyString.substring(index_start+1,index_end);

            if(mid.startsWith("!")) {
                qst = mid.substring(1);
            }
            else {
                // Empty options between commas are kept, so <en,,de> has an empty fallback, but
                // String.split drops trailing empty options.
                List<String> qualifier_values = Arrays.asList(mid.split(","));
                qst = matchLanguage(qualifier_values,lang);
            }

            // The angle brackets and their content are replaced, e.g. name<en,de>.txt with lang de
            // gives namede.txt.
            keyString = keyString.substring(0,index_start) + qst + keyString.substring(index_end+1);

        }

        return keyString;

    }

}

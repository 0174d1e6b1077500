package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers plus a decoder for HTML 4 named and numeric character references.
 */
public class HtmlUtils {
    /**
     * Null in gives null out, and an empty string stays empty. Only letters at the start or
     * directly after whitespace are uppercased, and other letters keep their case: "o'neil 2nd"
     * becomes "O'neil 2nd", and "hELLO" becomes "HELLO".
     */
    public static String toTitleCase(String s) {
        if (s == null) {
            return null;
        }

        boolean first = true;
        char[] ca = s.toCharArray();

        for (int i = 0; i < ca.length; i++) {
            if (Character.isLetter(ca[i])) {
                if (first) {
                    ca[i] = Character.toUpperCase(ca[i]);
                }

                first = false;
            } else {
                // Digits and punctuation clear the flag, so "(rain" and "2nd" keep their lowercase
                // first letter. Only whitespace re-arms it.
                first = Character.isWhitespace(ca[i]);
            }
        }
        return new String(ca);
    }

    /**
     * Null or empty input returns null rather than an empty span.
     */
    public static SpannableString createBoldFirstWord(String myText) {
        if (!TextUtils.isEmpty(myText)) {
            SpannableString wordtoSpan = new SpannableString(myText);

            // The bold run ends at the first space, otherwise at the first newline, otherwise at
            // the end of the text. "Sunny day" bolds "Sunny", and "Rain\nlater" bolds "Rain". A
            // space found after a newline still wins, so "a\nb c" bolds "a\nb".
            int indexEndBold = myText.indexOf(" ");

            // Index 0 is treated like not found, so a leading space or newline never yields an
            // empty span. The search then moves on to the next fallback.
            if(indexEndBold <= 0){
                indexEndBold = myText.indexOf("\n");
                if(indexEndBold <= 0){
                    indexEndBold = myText.length();
                }
            }

            wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, indexEndBold, 0);
            return wordtoSpan;
        } else {
            return null;
        }
    }

    /**
     * Returns the name of the first stored location whose state equals the argument, or the
     * argument itself if none matches or nothing is stored. The argument must be non-null whenever
     * stored locations exist, because equals is called on it.
     */
    public static String resolveLocationName(String deprecatedLocationName, Context context) {

        String returnedLocationName = deprecatedLocationName;
        List<LocalWeather> storedLocations = FirstRunPrefs.getStoredLocations(context);

        if (storedLocations != null && !storedLocations.isEmpty()) {
            for (LocalWeather storedLocation : storedLocations) {
                if (deprecatedLocationName.equals(storedLocation.getState())) {
                    returnedLocationName = storedLocation.getName();
                    break;
                }
            }
        }

        return returnedLocationName;
    }

    /**
     * Requires at least one character on each side of an '@'. The greedy groups split at the last
     * '@', so "a@b@c" matches. A line break anywhere fails, because '.' does not match it.
     */
    public static final String EMAIL_PATTERN = "^(.+)@(.+)$";

    public static boolean isValidEmail(String email) {

        // The pattern is compiled on every call. The email must be non-null, because the matcher
        // needs a target string.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Keys include the leading '&' and trailing ';', and lookups are case-sensitive, so "&Alpha;"
     * and "&alpha;" map to different characters. Every value is a single char in the Basic
     * Multilingual Plane.
     */
    static Map<String, Character> htmlEntities;

    static {
        // The capacity matches the 252 entries that follow. HashMap rounds it to 256 with a resize
        // threshold of 192.
        htmlEntities = new HashMap<>(252);
        htmlEntities.put("&nbsp;", (char) 160); //  no-break space = non-breaking space, U+00A0 ISOnum
        htmlEntities.put("&iexcl;", (char) 161); //  inverted exclamation mark, U+00A1 ISOnum
        htmlEntities.put("&cent;", (char) 162); //  cent sign, U+00A2 ISOnum
        htmlEntities.put("&pound;", (char) 163); //  pound sign, U+00A3 ISOnum
        htmlEntities.put("&curren;", (char) 164); //  currency sign, U+00A4 ISOnum
        htmlEntities.put("&yen;", (char) 165); //  yen sign = yuan sign, U+00A5 ISOnum
        htmlEntities.put("&brvbar;", (char) 166); //  broken bar = broken vertical bar, U+00A6 ISOnum
        htmlEntities.put("&sect;", (char) 167); //  section sign, U+00A7 ISOnum
        htmlEntities.put("&uml;", (char) 168); //  diaeresis = spacing diaeresis, U+00A8 ISOdia
        htmlEntities.put("&copy;", (char) 169); //  copyright sign, U+00A9 ISOnum
        htmlEntities.put("&ordf;", (char) 170); //  feminine ordinal indicator, U+00AA ISOnum
        htmlEntities.put("&laquo;", (char) 171); //  left-pointing double angle quotation mark = left pointing guillemet, U+00AB ISOnum
        htmlEntities.put("&not;", (char) 172); //  not sign = angled dash, U+00AC ISOnum
        htmlEntities.put("&shy;", (char) 173); //  soft hyphen = discretionary hyphen, U+00AD ISOnum
        htmlEntities.put("&reg;", (char) 174); //  registered sign = registered trade mark sign, U+00AE ISOnum
        htmlEntities.put("&macr;", (char) 175); //  macron = spacing macron = overline = APL overbar, U+00AF ISOdia
        htmlEntities.put("&deg;", (char) 176); //  degree sign, U+00B0 ISOnum
        htmlEntities.put("&plusmn;", (char) 177); //  plus-minus sign = plus-or-minus sign, U+00B1 ISOnum
        htmlEntities.put("&sup2;", (char) 178); //  superscript two = superscript digit two = squared, U+00B2 ISOnum
        htmlEntities.put("&sup3;", (char) 179); //  superscript three = superscript digit three = cubed, U+00B3 ISOnum
        htmlEntities.put("&acute;", (char) 180); //  acute accent = spacing acute, U+00B4 ISOdia
        htmlEntities.put("&micro;", (char) 181); //  micro sign, U+00B5 ISOnum
        htmlEntities.put("&para;", (char) 182); //  pilcrow sign = paragraph sign, U+00B6 ISOnum
        htmlEntities.put("&middot;", (char) 183); //  middle dot = Georgian comma = Greek middle dot, U+00B7 ISOnum
        htmlEntities.put("&cedil;", (char) 184); //  cedilla = spacing cedilla, U+00B8 ISOdia
        htmlEntities.put("&sup1;", (char) 185); //  superscript one = superscript digit one, U+00B9 ISOnum
        htmlEntities.put("&ordm;", (char) 186); //  masculine ordinal indicator, U+00BA ISOnum
        htmlEntities.put("&raquo;", (char) 187); //  right-pointing double angle quotation mark = right pointing guillemet, U+00BB ISOnum
        htmlEntities.put("&frac14;", (char) 188); //  vulgar fraction one quarter = fraction one quarter, U+00BC ISOnum
        htmlEntities.put("&frac12;", (char) 189); //  vulgar fraction one half = fraction one half, U+00BD ISOnum
        htmlEntities.put("&frac34;", (char) 190); //  vulgar fraction three quarters = fraction three quarters, U+00BE ISOnum
        htmlEntities.put("&iquest;", (char) 191); //  inverted question mark = turned question mark, U+00BF ISOnum
        htmlEntities.put("&Agrave;", (char) 192); //  latin capital letter A with grave = latin capital letter A grave, U+00C0 ISOlat1
        htmlEntities.put("&Aacute;", (char) 193); //  latin capital letter A with acute, U+00C1 ISOlat1
        htmlEntities.put("&Acirc;", (char) 194); //  latin capital letter A with circumflex, U+00C2 ISOlat1
        htmlEntities.put("&Atilde;", (char) 195); //  latin capital letter A with tilde, U+00C3 ISOlat1
        htmlEntities.put("&Auml;", (char) 196); //  latin capital letter A with diaeresis, U+00C4 ISOlat1
        htmlEntities.put("&Aring;", (char) 197); //  latin capital letter A with ring above = latin capital letter A ring, U+00C5 ISOlat1
        htmlEntities.put("&AElig;", (char) 198); //  latin capital letter AE = latin capital ligature AE, U+00C6 ISOlat1
        htmlEntities.put("&Ccedil;", (char) 199); //  latin capital letter C with cedilla, U+00C7 ISOlat1
        htmlEntities.put("&Egrave;", (char) 200); //  latin capital letter E with grave, U+00C8 ISOlat1
        htmlEntities.put("&Eacute;", (char) 201); //  latin capital letter E with acute, U+00C9 ISOlat1
        htmlEntities.put("&Ecirc;", (char) 202); //  latin capital letter E with circumflex, U+00CA ISOlat1
        htmlEntities.put("&Euml;", (char) 203); //  latin capital letter E with diaeresis, U+00CB ISOlat1
        htmlEntities.put("&Igrave;", (char) 204); //  latin capital letter I with grave, U+00CC ISOlat1
        htmlEntities.put("&Iacute;", (char) 205); //  latin capital letter I with acute, U+00CD ISOlat1
        htmlEntities.put("&Icirc;", (char) 206); //  latin capital letter I with circumflex, U+00CE ISOlat1
        htmlEntities.put("&Iuml;", (char) 207); //  latin capital letter I with diaeresis, U+00CF ISOlat1
        htmlEntities.put("&ETH;", (char) 208); //  latin capital letter ETH, U+00D0 ISOlat1
        htmlEntities.put("&Ntilde;", (char) 209); //  latin capital letter N with tilde, U+00D1 ISOlat1
        htmlEntities.put("&Ograve;", (char) 210); //  latin capital letter O with grave, U+00D2 ISOlat1
        htmlEntities.put("&Oacute;", (char) 211); //  latin capital letter O with acute, U+00D3 ISOlat1
        htmlEntities.put("&Ocirc;", (char) 212); //  latin capital letter O with circumflex, U+00D4 ISOlat1
        htmlEntities.put("&Otilde;", (char) 213); //  latin capital letter O with tilde, U+00D5 ISOlat1
        htmlEntities.put("&Ouml;", (char) 214); //  latin capital letter O with diaeresis, U+00D6 ISOlat1
        htmlEntities.put("&times;", (char) 215); //  multiplication sign, U+00D7 ISOnum
        htmlEntities.put("&Oslash;", (char) 216); //  latin capital letter O with stroke = latin capital letter O slash, U+00D8 ISOlat1
        htmlEntities.put("&Ugrave;", (char) 217); //  latin capital letter U with grave, U+00D9 ISOlat1
        htmlEntities.put("&Uacute;", (char) 218); //  latin capital letter U with acute, U+00DA ISOlat1
        htmlEntities.put("&Ucirc;", (char) 219); //  latin capital letter U with circumflex, U+00DB ISOlat1
        htmlEntities.put("&Uuml;", (char) 220); //  latin capital letter U with diaeresis, U+00DC ISOlat1
        htmlEntities.put("&Yacute;", (char) 221); //  latin capital letter Y with acute, U+00DD ISOlat1
        htmlEntities.put("&THORN;", (char) 222); //  latin capital letter THORN, U+00DE ISOlat1
        htmlEntities.put("&szlig;", (char) 223); //  latin small letter sharp s = ess-zed, U+00DF ISOlat1
        htmlEntities.put("&agrave;", (char) 224); //  latin small letter a with grave = latin small letter a grave, U+00E0 ISOlat1
        htmlEntities.put("&aacute;", (char) 225); //  latin small letter a with acute, U+00E1 ISOlat1
        htmlEntities.put("&acirc;", (char) 226); //  latin small letter a with circumflex, U+00E2 ISOlat1
        htmlEntities.put("&atilde;", (char) 227); //  latin small letter a with tilde, U+00E3 ISOlat1
        htmlEntities.put("&auml;", (char) 228); //  latin small letter a with diaeresis, U+00E4 ISOlat1
        htmlEntities.put("&aring;", (char) 229); //  latin small letter a with ring above = latin small letter a ring, U+00E5 ISOlat1
        htmlEntities.put("&aelig;", (char) 230); //  latin small letter ae = latin small ligature ae, U+00E6 ISOlat1
        htmlEntities.put("&ccedil;", (char) 231); //  latin small letter c with cedilla, U+00E7 ISOlat1
        htmlEntities.put("&egrave;", (char) 232); //  latin small letter e with grave, U+00E8 ISOlat1
        htmlEntities.put("&eacute;", (char) 233); //  latin small letter e with acute, U+00E9 ISOlat1
        htmlEntities.put("&ecirc;", (char) 234); //  latin small letter e with circumflex, U+00EA ISOlat1
        htmlEntities.put("&euml;", (char) 235); //  latin small letter e with diaeresis, U+00EB ISOlat1
        htmlEntities.put("&igrave;", (char) 236); //  latin small letter i with grave, U+00EC ISOlat1
        htmlEntities.put("&iacute;", (char) 237); //  latin small letter i with acute, U+00ED ISOlat1
        htmlEntities.put("&icirc;", (char) 238); //  latin small letter i with circumflex, U+00EE ISOlat1
        htmlEntities.put("&iuml;", (char) 239); //  latin small letter i with diaeresis, U+00EF ISOlat1
        htmlEntities.put("&eth;", (char) 240); //  latin small letter eth, U+00F0 ISOlat1
        htmlEntities.put("&ntilde;", (char) 241); //  latin small letter n with tilde, U+00F1 ISOlat1
        htmlEntities.put("&ograve;", (char) 242); //  latin small letter o with grave, U+00F2 ISOlat1
        htmlEntities.put("&oacute;", (char) 243); //  latin small letter o with acute, U+00F3 ISOlat1
        htmlEntities.put("&ocirc;", (char) 244); //  latin small letter o with circumflex, U+00F4 ISOlat1
        htmlEntities.put("&otilde;", (char) 245); //  latin small letter o with tilde, U+00F5 ISOlat1
        htmlEntities.put("&ouml;", (char) 246); //  latin small letter o with diaeresis, U+00F6 ISOlat1
        htmlEntities.put("&divide;", (char) 247); //  division sign, U+00F7 ISOnum
        htmlEntities.put("&oslash;", (char) 248); //  latin small letter o with stroke, = latin small letter o slash, U+00F8 ISOlat1
        htmlEntities.put("&ugrave;", (char) 249); //  latin small letter u with grave, U+00F9 ISOlat1
        htmlEntities.put("&uacute;", (char) 250); //  latin small letter u with acute, U+00FA ISOlat1
        htmlEntities.put("&ucirc;", (char) 251); //  latin small letter u with circumflex, U+00FB ISOlat1
        htmlEntities.put("&uuml;", (char) 252); //  latin small letter u with diaeresis, U+00FC ISOlat1
        htmlEntities.put("&yacute;", (char) 253); //  latin small letter y with acute, U+00FD ISOlat1
        htmlEntities.put("&thorn;", (char) 254); //  latin small letter thorn, U+00FE ISOlat1
        htmlEntities.put("&yuml;", (char) 255); //  latin small letter y with diaeresis, U+00FF ISOlat1
        htmlEntities.put("&fnof;", (char) 402); //  latin small f with hook = function = florin, U+0192 ISOtech
        htmlEntities.put("&Alpha;", (char) 913); //  greek capital letter alpha, U+0391
        htmlEntities.put("&Beta;", (char) 914); //  greek capital letter beta, U+0392
        htmlEntities.put("&Gamma;", (char) 915); //  greek capital letter gamma, U+0393 ISOgrk3
        htmlEntities.put("&Delta;", (char) 916); //  greek capital letter delta, U+0394 ISOgrk3
        htmlEntities.put("&Epsilon;", (char) 917); //  greek capital letter epsilon, U+0395
        htmlEntities.put("&Zeta;", (char) 918); //  greek capital letter zeta, U+0396
        htmlEntities.put("&Eta;", (char) 919); //  greek capital letter eta, U+0397
        htmlEntities.put("&Theta;", (char) 920); //  greek capital letter theta, U+0398 ISOgrk3
        htmlEntities.put("&Iota;", (char) 921); //  greek capital letter iota, U+0399
        htmlEntities.put("&Kappa;", (char) 922); //  greek capital letter kappa, U+039A
        htmlEntities.put("&Lambda;", (char) 923); //  greek capital letter lambda, U+039B ISOgrk3
        htmlEntities.put("&Mu;", (char) 924); //  greek capital letter mu, U+039C
        htmlEntities.put("&Nu;", (char) 925); //  greek capital letter nu, U+039D
        htmlEntities.put("&Xi;", (char) 926); //  greek capital letter xi, U+039E ISOgrk3
        htmlEntities.put("&Omicron;", (char) 927); //  greek capital letter omicron, U+039F
        htmlEntities.put("&Pi;", (char) 928); //  greek capital letter pi, U+03A0 ISOgrk3
        htmlEntities.put("&Rho;", (char) 929); //  greek capital letter rho, U+03A1
        htmlEntities.put("&Sigma;", (char) 931); //  greek capital letter sigma, U+03A3 ISOgrk3
        htmlEntities.put("&Tau;", (char) 932); //  greek capital letter tau, U+03A4
        htmlEntities.put("&Upsilon;", (char) 933); //  greek capital letter upsilon, U+03A5 ISOgrk3
        htmlEntities.put("&Phi;", (char) 934); //  greek capital letter phi, U+03A6 ISOgrk3
        htmlEntities.put("&Chi;", (char) 935); //  greek capital letter chi, U+03A7
        htmlEntities.put("&Psi;", (char) 936); //  greek capital letter psi, U+03A8 ISOgrk3
        htmlEntities.put("&Omega;", (char) 937); //  greek capital letter omega, U+03A9 ISOgrk3
        htmlEntities.put("&alpha;", (char) 945); //  greek small letter alpha, U+03B1 ISOgrk3
        htmlEntities.put("&beta;", (char) 946); //  greek small letter beta, U+03B2 ISOgrk3
        htmlEntities.put("&gamma;", (char) 947); //  greek small letter gamma, U+03B3 ISOgrk3
        htmlEntities.put("&delta;", (char) 948); //  greek small letter delta, U+03B4 ISOgrk3
        htmlEntities.put("&epsilon;", (char) 949); //  greek small letter epsilon, U+03B5 ISOgrk3
        htmlEntities.put("&zeta;", (char) 950); //  greek small letter zeta, U+03B6 ISOgrk3
        htmlEntities.put("&eta;", (char) 951); //  greek small letter eta, U+03B7 ISOgrk3
        htmlEntities.put("&theta;", (char) 952); //  greek small letter theta, U+03B8 ISOgrk3
        htmlEntities.put("&iota;", (char) 953); //  greek small letter iota, U+03B9 ISOgrk3
        htmlEntities.put("&kappa;", (char) 954); //  greek small letter kappa, U+03BA ISOgrk3
        htmlEntities.put("&lambda;", (char) 955); //  greek small letter lambda, U+03BB ISOgrk3
        htmlEntities.put("&mu;", (char) 956); //  greek small letter mu, U+03BC ISOgrk3
        htmlEntities.put("&nu;", (char) 957); //  greek small letter nu, U+03BD ISOgrk3
        htmlEntities.put("&xi;", (char) 958); //  greek small letter xi, U+03BE ISOgrk3
        htmlEntities.put("&omicron;", (char) 959); //  greek small letter omicron, U+03BF NEW
        htmlEntities.put("&pi;", (char) 960); //  greek small letter pi, U+03C0 ISOgrk3
        htmlEntities.put("&rho;", (char) 961); //  greek small letter rho, U+03C1 ISOgrk3
        htmlEntities.put("&sigmaf;", (char) 962); //  greek small letter final sigma, U+03C2 ISOgrk3
        htmlEntities.put("&sigma;", (char) 963); //  greek small letter sigma, U+03C3 ISOgrk3
        htmlEntities.put("&tau;", (char) 964); //  greek small letter tau, U+03C4 ISOgrk3
        htmlEntities.put("&upsilon;", (char) 965); //  greek small letter upsilon, U+03C5 ISOgrk3
        htmlEntities.put("&phi;", (char) 966); //  greek small letter phi, U+03C6 ISOgrk3
        htmlEntities.put("&chi;", (char) 967); //  greek small letter chi, U+03C7 ISOgrk3
        htmlEntities.put("&psi;", (char) 968); //  greek small letter psi, U+03C8 ISOgrk3
        htmlEntities.put("&omega;", (char) 969); //  greek small letter omega, U+03C9 ISOgrk3
        htmlEntities.put("&thetasym;", (char) 977); //  greek small letter theta symbol, U+03D1 NEW
        htmlEntities.put("&upsih;", (char) 978); //  greek upsilon with hook symbol, U+03D2 NEW
        htmlEntities.put("&piv;", (char) 982); //  greek pi symbol, U+03D6 ISOgrk3
        htmlEntities.put("&bull;", (char) 8226); //  bullet = black small circle, U+2022 ISOpub
        htmlEntities.put("&hellip;", (char) 8230); //  horizontal ellipsis = three dot leader, U+2026 ISOpub
        htmlEntities.put("&prime;", (char) 8242); //  prime = minutes = feet, U+2032 ISOtech
        htmlEntities.put("&Prime;", (char) 8243); //  double prime = seconds = inches, U+2033 ISOtech
        htmlEntities.put("&oline;", (char) 8254); //  overline = spacing overscore, U+203E NEW
        htmlEntities.put("&frasl;", (char) 8260); //  fraction slash, U+2044 NEW
        htmlEntities.put("&weierp;", (char) 8472); //  script capital P = power set = Weierstrass p, U+2118 ISOamso
        htmlEntities.put("&image;", (char) 8465); //  blackletter capital I = imaginary part, U+2111 ISOamso
        htmlEntities.put("&real;", (char) 8476); //  blackletter capital R = real part symbol, U+211C ISOamso
        htmlEntities.put("&trade;", (char) 8482); //  trade mark sign, U+2122 ISOnum
        htmlEntities.put("&alefsym;", (char) 8501); //  alef symbol = first transfinite cardinal, U+2135 NEW
        htmlEntities.put("&larr;", (char) 8592); //  leftwards arrow, U+2190 ISOnum
        htmlEntities.put("&uarr;", (char) 8593); //  upwards arrow, U+2191 ISOnum
        htmlEntities.put("&rarr;", (char) 8594); //  rightwards arrow, U+2192 ISOnum
        htmlEntities.put("&darr;", (char) 8595); //  downwards arrow, U+2193 ISOnum
        htmlEntities.put("&harr;", (char) 8596); //  left right arrow, U+2194 ISOamsa
        htmlEntities.put("&crarr;", (char) 8629); //  downwards arrow with corner leftwards = carriage return, U+21B5 NEW
        htmlEntities.put("&lArr;", (char) 8656); //  leftwards double arrow, U+21D0 ISOtech
        htmlEntities.put("&uArr;", (char) 8657); //  upwards double arrow, U+21D1 ISOamsa
        htmlEntities.put("&rArr;", (char) 8658); //  rightwards double arrow, U+21D2 ISOtech
        htmlEntities.put("&dArr;", (char) 8659); //  downwards double arrow, U+21D3 ISOamsa
        htmlEntities.put("&hArr;", (char) 8660); //  left right double arrow, U+21D4 ISOamsa
        htmlEntities.put("&forall;", (char) 8704); //  for all, U+2200 ISOtech
        htmlEntities.put("&part;", (char) 8706); //  partial differential, U+2202 ISOtech
        htmlEntities.put("&exist;", (char) 8707); //  there exists, U+2203 ISOtech
        htmlEntities.put("&empty;", (char) 8709); //  empty set = null set, U+2205 ISOamso
        htmlEntities.put("&nabla;", (char) 8711); //  nabla = backward difference, U+2207 ISOtech
        htmlEntities.put("&isin;", (char) 8712); //  element of, U+2208 ISOtech
        htmlEntities.put("&notin;", (char) 8713); //  not an element of, U+2209 ISOtech
        htmlEntities.put("&ni;", (char) 8715); //  contains as member, U+220B ISOtech
        htmlEntities.put("&prod;", (char) 8719); //  n-ary product = product sign, U+220F ISOamsb
        htmlEntities.put("&sum;", (char) 8721); //  n-ary sumation, U+2211 ISOamsb
        htmlEntities.put("&minus;", (char) 8722); //  minus sign, U+2212 ISOtech
        htmlEntities.put("&lowast;", (char) 8727); //  asterisk operator, U+2217 ISOtech
        htmlEntities.put("&radic;", (char) 8730); //  square root = radical sign, U+221A ISOtech
        htmlEntities.put("&prop;", (char) 8733); //  proportional to, U+221D ISOtech
        htmlEntities.put("&infin;", (char) 8734); //  infinity, U+221E ISOtech
        htmlEntities.put("&ang;", (char) 8736); //  angle, U+2220 ISOamso
        htmlEntities.put("&and;", (char) 8743); //  logical and = wedge, U+2227 ISOtech
        htmlEntities.put("&or;", (char) 8744); //  logical or = vee, U+2228 ISOtech
        htmlEntities.put("&cap;", (char) 8745); //  intersection = cap, U+2229 ISOtech
        htmlEntities.put("&cup;", (char) 8746); //  union = cup, U+222A ISOtech
        htmlEntities.put("&int;", (char) 8747); //  integral, U+222B ISOtech
        htmlEntities.put("&there4;", (char) 8756); //  therefore, U+2234 ISOtech
        htmlEntities.put("&sim;", (char) 8764); //  tilde operator = varies with = similar to, U+223C ISOtech
        htmlEntities.put("&cong;", (char) 8773); //  approximately equal to, U+2245 ISOtech
        htmlEntities.put("&asymp;", (char) 8776); //  almost equal to = asymptotic to, U+2248 ISOamsr
        htmlEntities.put("&ne;", (char) 8800); //  not equal to, U+2260 ISOtech
        htmlEntities.put("&equiv;", (char) 8801); //  identical to, U+2261 ISOtech
        htmlEntities.put("&le;", (char) 8804); //  less-than or equal to, U+2264 ISOtech
        htmlEntities.put("&ge;", (char) 8805); //  greater-than or equal to, U+2265 ISOtech
        htmlEntities.put("&sub;", (char) 8834); //  subset of, U+2282 ISOtech
        htmlEntities.put("&sup;", (char) 8835); //  superset of, U+2283 ISOtech
        htmlEntities.put("&nsub;", (char) 8836); //  not a subset of, U+2284 ISOamsn
        htmlEntities.put("&sube;", (char) 8838); //  subset of or equal to, U+2286 ISOtech
        htmlEntities.put("&supe;", (char) 8839); //  superset of or equal to, U+2287 ISOtech
        htmlEntities.put("&oplus;", (char) 8853); //  circled plus = direct sum, U+2295 ISOamsb
        htmlEntities.put("&otimes;", (char) 8855); //  circled times = vector product, U+2297 ISOamsb
        htmlEntities.put("&perp;", (char) 8869); //  up tack = orthogonal to = perpendicular, U+22A5 ISOtech
        htmlEntities.put("&sdot;", (char) 8901); //  dot operator, U+22C5 ISOamsb
        htmlEntities.put("&lceil;", (char) 8968); //  left ceiling = apl upstile, U+2308 ISOamsc
        htmlEntities.put("&rceil;", (char) 8969); //  right ceiling, U+2309 ISOamsc
        htmlEntities.put("&lfloor;", (char) 8970); //  left floor = apl downstile, U+230A ISOamsc
        htmlEntities.put("&rfloor;", (char) 8971); //  right floor, U+230B ISOamsc
        htmlEntities.put("&lang;", (char) 9001); //  left-pointing angle bracket = bra, U+2329 ISOtech
        htmlEntities.put("&rang;", (char) 9002); //  right-pointing angle bracket = ket, U+232A ISOtech
        htmlEntities.put("&loz;", (char) 9674); //  lozenge, U+25CA ISOpub
        htmlEntities.put("&spades;", (char) 9824); //  black spade suit, U+2660 ISOpub
        htmlEntities.put("&clubs;", (char) 9827); //  black club suit = shamrock, U+2663 ISOpub
        htmlEntities.put("&hearts;", (char) 9829); //  black heart suit = valentine, U+2665 ISOpub
        htmlEntities.put("&diams;", (char) 9830); //  black diamond suit, U+2666 ISOpub
        // "&amp;" is decoded like any other entry. Because scanning resumes after each decoded
        // entity, "&amp;lt;" decodes once to "&lt;", not to "<".
        htmlEntities.put("&quot;", (char) 34); //  quotation mark = APL quote, U+0022 ISOnum
        htmlEntities.put("&amp;", (char) 38); //  ampersand, U+0026 ISOnum
        htmlEntities.put("&lt;", (char) 60); //  less-than sign, U+003C ISOnum
        htmlEntities.put("&gt;", (char) 62); //  greater-than sign, U+003E ISOnum
        htmlEntities.put("&OElig;", (char) 338); //  latin capital ligature OE, U+0152 ISOlat2
        htmlEntities.put("&oelig;", (char) 339); //  latin small ligature oe, U+0153 ISOlat2
        htmlEntities.put("&Scaron;", (char) 352); //  latin capital letter S with caron, U+0160 ISOlat2
        htmlEntities.put("&scaron;", (char) 353); //  latin small letter s with caron, U+0161 ISOlat2
        htmlEntities.put("&Yuml;", (char) 376); //  latin capital letter Y with diaeresis, U+0178 ISOlat2
        htmlEntities.put("&circ;", (char) 710); //  modifier letter circumflex accent, U+02C6 ISOpub
        htmlEntities.put("&tilde;", (char) 732); //  small tilde, U+02DC ISOdia
        htmlEntities.put("&ensp;", (char) 8194); //  en space, U+2002 ISOpub
        htmlEntities.put("&emsp;", (char) 8195); //  em space, U+2003 ISOpub
        htmlEntities.put("&thinsp;", (char) 8201); //  thin space, U+2009 ISOpub
        htmlEntities.put("&zwnj;", (char) 8204); //  zero width non-joiner, U+200C NEW RFC 2070
        htmlEntities.put("&zwj;", (char) 8205); //  zero width joiner, U+200D NEW RFC 2070
        htmlEntities.put("&lrm;", (char) 8206); //  left-to-right mark, U+200E NEW RFC 2070
        htmlEntities.put("&rlm;", (char) 8207); //  right-to-left mark, U+200F NEW RFC 2070
        htmlEntities.put("&ndash;", (char) 8211); //  en dash, U+2013 ISOpub
        htmlEntities.put("&mdash;", (char) 8212); //  em dash, U+2014 ISOpub
        htmlEntities.put("&lsquo;", (char) 8216); //  left single quotation mark, U+2018 ISOnum
        htmlEntities.put("&rsquo;", (char) 8217); //  right single quotation mark, U+2019 ISOnum
        htmlEntities.put("&sbquo;", (char) 8218); //  single low-9 quotation mark, U+201A NEW
        htmlEntities.put("&ldquo;", (char) 8220); //  left double quotation mark, U+201C ISOnum
        htmlEntities.put("&rdquo;", (char) 8221); //  right double quotation mark, U+201D ISOnum
        htmlEntities.put("&bdquo;", (char) 8222); //  double low-9 quotation mark, U+201E NEW
        htmlEntities.put("&dagger;", (char) 8224); //  dagger, U+2020 ISOpub
        htmlEntities.put("&Dagger;", (char) 8225); //  double dagger, U+2021 ISOpub
        htmlEntities.put("&permil;", (char) 8240); //  per mille sign, U+2030 ISOtech
        htmlEntities.put("&lsaquo;", (char) 8249); //  single left-pointing angle quotation mark, U+2039 ISO proposed
        htmlEntities.put("&rsaquo;", (char) 8250); //  single right-pointing angle quotation mark, U+203A ISO proposed
        htmlEntities.put("&euro;", (char) 8364); //  euro sign, U+20AC NEW
    }

    /**
     * Decode HTML entities stored in the passed String and return the resulting String.
     * It supports both the decimal (e.g "&#8364;") and hexadecimal (e.g "&#x20AC;") forms,
     * as well as the named entities in the map above.
     *
     * @param encodedText Text to decode
     * @return decoded String
     */
    public static String decodeHtmlEntities(String encodedText) {

        // Null in gives null out.
        if (encodedText == null) return null;
        char[] encodedChars = encodedText.toCharArray();
        char[] decodedChars = new char[encodedChars.length];

        int encodedIndex = 0, decodedIndex = 0;

        while (encodedIndex < encodedChars.length) {
            // look for start of encoded entity
            if (encodedChars[encodedIndex] == '&') {
                // entityCodeStartIndex points just after '&', at either '#' or the first name
                // character.
                int entityEndIndex = encodedIndex + 1, entityCodeStartIndex = entityEndIndex;
                // get entity text
                if (entityEndIndex < encodedChars.length && encodedChars[entityEndIndex] == '#')
                    entityEndIndex++;
                // isLetterOrDigit also accepts non-ASCII letters and digits, so the run can
                // contain characters that no entity uses.
                while (entityEndIndex < encodedChars.length && Character.isLetterOrDigit(encodedChars[entityEndIndex]))
                    entityEndIndex++;

                boolean decoded;
                // check and decode entity if the entity is correctly terminated
                if (entityEndIndex < encodedChars.length && encodedChars[entityEndIndex] == ';') {
                    char encodedChar = encodedText.charAt(entityCodeStartIndex);
                    // numeric entities start with '#'
                    if (encodedChar == '#') {
                        decoded = false;
                        try {
                            long parsedInt = 0;
                            // handle hex
                            char nextChar = encodedText.charAt(entityCodeStartIndex + 1);
                            if (nextChar == 'x' || nextChar == 'X') {
                                // get numeric part
                                parsedInt = Long.parseLong(new String(encodedChars, entityCodeStartIndex + 2, entityEndIndex - encodedIndex - 3), 16);
                            } else if(Character.isDigit(nextChar)){
                                // For "&#8364;" the length is 6-0-2 = 4, giving "8364". Mixed runs
                                // like "&#12ab;", or digit strings too long for a long, throw and
                                // are copied as text.
                                parsedInt = Long.parseLong(new String(encodedChars, entityCodeStartIndex + 1, entityEndIndex - encodedIndex - 2));
                            }
                            // (not supported surrogate pairs)
                            if (0 < parsedInt && parsedInt <= Character.MAX_VALUE) {
                                decoded = true;
                                decodedChars[decodedIndex++] = (char) parsedInt;
                            }
                        } catch (NumberFormatException e) {
                            // error, not decoded, will append the chars normally later
                        }
                    } else {
                        // try to decode based on conventional names of entities
                        decoded = false;
                        // The key spans '&' through ';' so that it matches the map keys.
                        String entityCode = new String(encodedChars, encodedIndex, entityEndIndex - encodedIndex + 1);
                        Character mappedChar = htmlEntities.get(entityCode);
                        if (mappedChar != null) {
                            decoded = true;
                            decodedChars[decodedIndex++] = mappedChar;
                        }
                    }
                    if (decoded) {
                        // Scanning resumes after the ';', so decoded output is never scanned
                        // again.
                        encodedIndex = entityEndIndex + 1;
                    }
                    // include the terminating ';' in any undecoded text
                    entityEndIndex++;
                } else decoded = false;

                if (!decoded) {
                    // if not decoded just add chars to the new array
                    int encodedLength = entityEndIndex - encodedIndex;
                    System.arraycopy(encodedChars, encodedIndex, decodedChars, decodedIndex, encodedLength);
                    decodedIndex += encodedLength;
                    encodedIndex = entityEndIndex;
                }
            } else decodedChars[decodedIndex++] = encodedChars[encodedIndex++];
        }

        return new String(decodedChars, 0, decodedIndex);
    }
}

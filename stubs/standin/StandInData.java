package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * STAND-IN data set of the stand-in server (StandInServer): a few South African places with their
 * monthly climate (mean max and min in degrees C, mean rainfall in mm, January first), the web service's
 * account, news articles and UGC photos. Every answer is computed from these and the request.
 */
final class StandInData {

    static final JsonObject DATA = JsonParser.parseString("""
        {
          "country": {"code": "ZA", "name": "South Africa", "region": "Africa", "time_zone": "Africa/Johannesburg", "tz": "SAST"},
          "account": {"user": "app@weathersa.example"},
          "sites": [
            {"type": "locality", "code": "ZA0001", "name": "Cape Town", "state": "WC", "postcode": "8001",
             "lat": -33.925, "lon": 18.424, "elevation": 10, "coastal": true, "radar": "CPT",
             "district": "Cape Peninsula", "station": "Cape Town Airport",
             "max": [26, 27, 25, 23, 20, 18, 18, 18, 19, 21, 24, 25],
             "min": [16, 16, 15, 12, 10, 8, 7, 8, 9, 11, 13, 15],
             "rain": [15, 17, 20, 41, 69, 93, 82, 77, 40, 30, 14, 17]},
            {"type": "locality", "code": "ZA0002", "name": "Johannesburg", "state": "GP", "postcode": "2001",
             "lat": -26.204, "lon": 28.047, "elevation": 1753, "coastal": false, "radar": "JHB",
             "district": "Johannesburg", "station": "Johannesburg Airport",
             "max": [26, 25, 24, 22, 19, 16, 17, 20, 23, 25, 25, 26],
             "min": [15, 14, 13, 10, 6, 4, 4, 6, 9, 12, 13, 14],
             "rain": [125, 90, 91, 54, 13, 9, 4, 6, 27, 72, 117, 105]},
            {"type": "locality", "code": "ZA0003", "name": "Pretoria", "state": "GP", "postcode": "0002",
             "lat": -25.746, "lon": 28.188, "elevation": 1339, "coastal": false, "radar": "JHB",
             "district": "Tshwane", "station": "Pretoria Unisa",
             "max": [29, 28, 27, 24, 22, 19, 20, 22, 26, 27, 27, 28],
             "min": [18, 17, 16, 12, 8, 5, 5, 7, 11, 14, 16, 17],
             "rain": [136, 75, 82, 51, 13, 7, 3, 6, 22, 71, 98, 110]},
            {"type": "locality", "code": "ZA0004", "name": "Durban", "state": "KZN", "postcode": "4001",
             "lat": -29.858, "lon": 31.029, "elevation": 8, "coastal": true, "radar": "DBN",
             "district": "eThekwini", "station": "King Shaka Airport",
             "max": [28, 28, 28, 26, 25, 23, 23, 23, 23, 24, 25, 27],
             "min": [21, 21, 20, 18, 14, 11, 11, 13, 15, 17, 18, 20],
             "rain": [134, 113, 120, 73, 59, 28, 39, 62, 73, 98, 108, 102]},
            {"type": "locality", "code": "ZA0005", "name": "Gqeberha", "state": "EC", "postcode": "6001",
             "lat": -33.961, "lon": 25.602, "elevation": 60, "coastal": true, "radar": "PEL",
             "district": "Nelson Mandela Bay", "station": "Gqeberha Airport",
             "max": [25, 26, 25, 23, 22, 20, 20, 20, 20, 21, 22, 24],
             "min": [17, 17, 16, 13, 10, 7, 7, 8, 10, 12, 14, 16],
             "rain": [31, 35, 47, 49, 62, 60, 56, 67, 68, 58, 54, 33]}
          ],
          "news": [
            {"item_number": "N1001", "age_hours": 2, "headline": "Cold front brings rain to the Western Cape",
             "byline": "Stand-in newsroom", "text": "A cold front moves over the Western Cape today, with showers and strong winds along the coast."},
            {"item_number": "N1002", "age_hours": 9, "headline": "Afternoon thunderstorms over Gauteng",
             "byline": "Stand-in newsroom", "text": "Heat builds over Gauteng and storms develop in the afternoon, some with hail."},
            {"item_number": "N1003", "age_hours": 30, "headline": "Swell along the KwaZulu-Natal coast",
             "byline": "Stand-in newsroom", "text": "A long-period swell reaches the KwaZulu-Natal coast over the weekend."}
          ],
          "photos": [
            {"id": "P01", "gallery": "day", "category": "sunny", "title": "Table Mountain", "lat": -33.96, "lon": 18.40},
            {"id": "P02", "gallery": "day", "category": "sunny", "title": "Union Buildings", "lat": -25.74, "lon": 28.21},
            {"id": "P03", "gallery": "day", "category": "cloudy", "title": "Clouds over Durban", "lat": -29.86, "lon": 31.03},
            {"id": "P04", "gallery": "day", "category": "rain", "title": "Rain on the Highveld", "lat": -26.20, "lon": 28.05},
            {"id": "P05", "gallery": "day", "category": "storms", "title": "Storm over Soweto", "lat": -26.27, "lon": 27.86},
            {"id": "P06", "gallery": "night", "category": "sunny", "title": "Stars over the Karoo", "lat": -32.35, "lon": 22.58},
            {"id": "P07", "gallery": "night", "category": "storms", "title": "Lightning over Pretoria", "lat": -25.75, "lon": 28.19}
          ]
        }
        """).getAsJsonObject();

    private StandInData() {
    }
}

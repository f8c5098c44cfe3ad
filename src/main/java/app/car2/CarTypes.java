/*
 * Maps a vehicle type string to Android resource IDs: a title string, a list icon and a map
 * marker. Null and unrecognized strings are handled differently: null gives the title presumptive,
 * the icon car_sedan and the marker marker_car, while an unknown string gives passenger_car, no
 * icon and marker_lightcar.
 */
package app.car2;

import com.prirotor.app.R;

public final class CarTypes {
    public static int getCarTypeTitleRes(String carType) {
        // Matching is exact and case-sensitive, so "Moto" counts as an unknown type.
        if (carType != null) {
            switch (carType) {
                case "moto":
                case "bike":
                case "trailer":
                    return R.string.model;
                case "tir":
                case "van":
                case "truck":
                case "veteran":
                    return R.string.presumptive;
            }
            // title string for car types not listed above
            return R.string.passenger_car;
        }
        return R.string.presumptive;
    }

    public static Integer getCarTypeIconRes(String carType) {
        if (carType == null) {
            return Integer.valueOf(R.drawable.car_sedan);
        }
        // Branches on String.hashCode first and confirms each match with equals, so another string
        // with the same hash still reaches the null at the end.
        switch (carType.hashCode()) {
            case -1067215565:
                // trailer explicitly gets no icon, the same null that unknown types get.
                if (carType.equals("trailer")) return null;
                break;
            case 114845:
                if (carType.equals("tir")) return Integer.valueOf(R.drawable.car_sedan);
                break;
            case 116515:
                if (carType.equals("van")) return Integer.valueOf(R.drawable.car_sedan);
                break;
            case 3023841:
                if (carType.equals("bike")) return Integer.valueOf(R.drawable.car_bike);
                break;
            case 3357597:
                if (carType.equals("moto")) return Integer.valueOf(R.drawable.car_bike);
                break;
            case 110640223:
                if (carType.equals("truck")) return Integer.valueOf(R.drawable.car_sedan);
                break;
            case 353046207:
                if (carType.equals("veteran")) return Integer.valueOf(R.drawable.car_unassigned);
                break;
        }
        return null;
    }

    public static Integer getCarTypeMarkerRes(String carType) {
        if (carType != null) {
            switch (carType) {
                case "moto":
                case "bike":
                    return R.drawable.marker_motorcycle;
                case "trailer":
                    return R.drawable.marker_trailer;
                // veteran and the heavy types share marker_car, the same marker as null input.
                case "veteran":
                    return R.drawable.marker_car;
                case "van":
                case "truck":
                case "tir":
                    return R.drawable.marker_car;
            }
            return R.drawable.marker_lightcar;
        }
        return R.drawable.marker_car;
    }
}

/*
 * Rebuilds a CarDetailState from a Parcel for the one kind this creator serves, 1; any other kind
 * throws IllegalArgumentException when a parcel is read. Fields are read strictly in sequence, so
 * the order here has to match the writer's. The nested models are read through their own CREATORs.
 */
package app.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirotor.app.entity.car.CarDetailModel;
import com.prirotor.app.entity.car.CarModel;
import com.prirotor.app.entity.car.CarPropertiesModel;
import com.prirotor.app.entity.fuel.FuelTypeModel;
import com.prirotor.app.entity.place.PlaceModel;
import com.prirotor.app.entity.rest.CarEditBodyModel;

import java.util.ArrayList;
import java.util.List;

import app.car.edit.CarDetailState;

/**
 * CREATOR of the screens' saved states, by kind: 1 CarDetailState. Reads the fields in the order
 * CarDetailState.writeToParcel writes them; a nullable field starts with an int flag, 0 for null.
 */
public final class ParcelCreatorFactory implements Parcelable.Creator<Object> {
  public final int kind;

  public ParcelCreatorFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    if (kind != 1) {
      throw new IllegalArgumentException("No parcel creator of kind " + kind);
    }
    // Each read advances the parcel's position, so moving any of these lines shifts every later
    // field onto the wrong data.
    Long id = parcel.readInt() == 0 ? null : parcel.readLong();
    List<CarModel> cars = readList(parcel, CarModel.CREATOR);
    CarPropertiesModel properties = parcel.readInt() == 0 ? null : CarPropertiesModel.CREATOR.createFromParcel(parcel);
    CarDetailModel detail = parcel.readInt() == 0 ? null : CarDetailModel.CREATOR.createFromParcel(parcel);
    List<PlaceModel> places = readList(parcel, PlaceModel.CREATOR);
    List<FuelTypeModel> fuelTypes = readList(parcel, FuelTypeModel.CREATOR);
    // The edit body has no null flag and is always read, so the writer has to write one every
    // time.
    CarEditBodyModel editBody = CarEditBodyModel.CREATOR.createFromParcel(parcel);
    boolean isPrivate = parcel.readInt() != 0;
    return new CarDetailState(id, cars, properties, detail, places, fuelTypes, editBody, isPrivate);
  }

  /**
   * A list is a flag int (0 means null, not empty) and, when present, a count followed by that
   * many items. For example 1, 2, A, B gives [A, B], and 1, 0 gives an empty list.
   */
  private static <T> List<T> readList(Parcel parcel, Parcelable.Creator<T> creator) {
    if (parcel.readInt() == 0) {
      return null;
    }
    int size = parcel.readInt();
    ArrayList<T> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      list.add(creator.createFromParcel(parcel));
    }
    return list;
  }

  @Override
  public Object[] newArray(int size) {
    return new CarDetailState[size];
  }
}

/*
 * Carries three int navigation arguments for the cars screen, compares and hashes them by value,
 * and rebuilds them from a Bundle.
 */
package app.cars

import android.os.Bundle
import androidx.navigation.NavArgs as NavigationArgs

public class CarsFragmentArgs(
	val menuItemId: Int,
	val pickedYear: Int,
	val pickedMonth: Int
): NavigationArgs {

	/**
	 * Equal only when all three ints match, which agrees with hashCode.
	 */
	public override fun equals(o: Any?): Boolean {
		if (this === o)	{
			return true
		}
		if (o !is CarsFragmentArgs) {
			return false
		}
		if (this.menuItemId != o.menuItemId) {
			return false
		}
		if (this.pickedYear != o.pickedYear) {
			return false
		}
		if (this.pickedMonth != o.pickedMonth) {
			return false
		}
		return true
	}

	public override fun hashCode(): Int {
		var result = this.menuItemId
		// Example: menuItemId 1, pickedYear 2, pickedMonth 3 gives 31*1+2 = 33, then 31*33+3 =
		// 1026.
		result = 31 * result + (this.pickedYear)
		result = 31 * result + (this.pickedMonth)
		return result
	}

	public override fun toString(): String {
		return buildString { 
			append("CarsFragmentArgs")
			append("(")
			append("menuItemId=")
			append(this@CarsFragmentArgs.menuItemId)
			append(", ")
			append("pickedYear=")
			append(this@CarsFragmentArgs.pickedYear)
			append(", ")
			append("pickedMonth=")
			append(this@CarsFragmentArgs.pickedMonth)
			append(")")
		}
	}

	companion object {
		@JvmStatic
		public fun fromBundle(bundle: Bundle): CarsFragmentArgs {
			bundle.classLoader = CarsFragmentArgs::class.java.classLoader
			// A missing key falls back to 0, so an empty Bundle gives (0, 0, 0).
			return CarsFragmentArgs( if (bundle.containsKey("menuItemId")) bundle.getInt("menuItemId") else 0, if (bundle.containsKey("pickedYear")) bundle.getInt("pickedYear") else 0, if (bundle.containsKey("pickedMonth")) bundle.getInt("pickedMonth") else 0)
		}
		
	}
	
}

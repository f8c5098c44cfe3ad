package converters

import com.google.gson.reflect.TypeToken
import com.prirotor.app.entity.menu.MenuLinkModel as MenuLink

/**
 * Type of the Car.menuLink and CarDetail.menuLink columns: a JSON list of menu links.
 */
class MenuLinkListToken : TypeToken<List<MenuLink>>()

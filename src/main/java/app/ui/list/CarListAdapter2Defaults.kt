package app.ui.list

/**
 * CarListAdapter2's lazyCarDefaults: the defaultData of the factory component the first commit
 * built lazyCarFactory from. Nothing reads it; it stays out of the build (tools/left-out.txt).
 */
object CarListAdapter2Defaults {
         /**
          * Reading this also builds the factory component, because it goes through
          * lazyCarFactory.value.
          */
         val lazyCarDefaults = lazy {
             lazyCarFactory.value.defaultData
         }
}

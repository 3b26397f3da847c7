// Stand-in for Material's BottomSheetBehavior (only a type here).
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
}

// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package core;

import kotlin.Unit;

public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;
}

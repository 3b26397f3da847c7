// Stand-in for androidx.fragment's animation effect (R8-renamed f): c is its animation info, whose
// a is the operation the effect belongs to.
package androidx.fragment.app;

public class f_2 {
    public final AnimationInfo c;

    public f_2(AnimationInfo c) {
        this.c = c;
    }

    public static class AnimationInfo {
        public final Object a;

        public AnimationInfo(Object a) {
            this.a = a;
        }
    }
}

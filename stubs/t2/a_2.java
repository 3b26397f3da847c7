// Stand-in for a library listener: l(position) and p(state).
package t2;

public interface a_2 {
    void l(int position);

    void p(int state);
}

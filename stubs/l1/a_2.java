// Stand-in for androidx.profileinstaller's diagnostics callback: e() for a diagnostic, f(code, data) for a result.
package l1;

public interface a_2 {
    void e();

    void f(int code, Object data);
}

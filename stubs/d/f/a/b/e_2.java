/* Stand-in for the banner SDK's error (see d.f.a.c.a.c_2). */
package d.f.a.b;

public class e_2 {
    private final int code;
    private final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}

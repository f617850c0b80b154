/*
 * Stand-in for the camera library's aspect ratio setting, which no registry serves; toString() is
 * its label, such as "4:3".
 */
package top.defaults.camera;

public class AspectRatio {
    private final int x;
    private final int y;

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}

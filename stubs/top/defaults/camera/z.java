/*
 * Stand-in for the camera library's picture size, which no registry serves: i() is the width,
 * h() the height.
 */
package top.defaults.camera;

public class z {
    private final int width;
    private final int height;

    public z(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int i() {
        return width;
    }

    public int h() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof z && ((z) o).width == width && ((z) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}

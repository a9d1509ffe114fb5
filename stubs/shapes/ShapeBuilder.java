package shapes;

/**
 * Stand-in for the UI library's shape builder; only its type is used.
 */
public class ShapeBuilder {
}

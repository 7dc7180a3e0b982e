package map.options;

public final class StrokeSpacing {
    public final StyleElement style;
    public final double spacing;

    public StrokeSpacing(final StyleElement style, final double spacing) {
        this.style = style;
        this.spacing = spacing;
    }
}

package androidx.lifecycle;

/** The project's base of the view models made by {@link e0_2.b_2} factories. */
public abstract class d0_2 {
}

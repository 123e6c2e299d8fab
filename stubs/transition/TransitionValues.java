// Stand-in for the slide-intro library's transition.TransitionValues: the values captured for a
// view in a transition. ViewTranslator only names it.
package transition;

public final class TransitionValues {
}

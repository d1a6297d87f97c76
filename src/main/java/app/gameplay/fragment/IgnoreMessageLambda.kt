/*
 * Provides shared do-nothing callbacks for the first and third arguments of createResultObserver
 * in TwoImagesGamePlayFragment, so those observers react only to success. Each field is a separate
 * instance, but all of them behave the same.
 */
package app.gameplay.fragment

/**
 * A message callback that drops its input; there is one shared instance per observer slot below.
 */
class IgnoreMessageLambda(private val index: Int) : (String?) -> Unit {
    override fun invoke(message: String?) {
        // The message is ignored
    }

    companion object {
        val resultObserverArgZero = IgnoreMessageLambda(0)
        val resultObserverArgOne = IgnoreMessageLambda(1)
        val packsObserverArg = IgnoreMessageLambda(2)
        val packsObserverArgAlt = IgnoreMessageLambda(3)
        val levelsObserverArg = IgnoreMessageLambda(4)
        val levelsObserverArgAlt = IgnoreMessageLambda(5)
    }

}

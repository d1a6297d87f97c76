package app.gameplay.fragment

/**
 * A message callback that drops its input; there is one shared instance per observer slot below.
 */
class ArgumentLambda(private val index: Int) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        // The message is ignored
    }

    companion object {
        val resultObserverArgZero = ArgumentLambda(0)
        val resultObserverArgOne = ArgumentLambda(1)
        val packsObserverArg = ArgumentLambda(2)
        val packsObserverArgAlt = ArgumentLambda(3)
        val levelsObserverArg = ArgumentLambda(4)
        val levelsObserverArgAlt = ArgumentLambda(5)
    }

}

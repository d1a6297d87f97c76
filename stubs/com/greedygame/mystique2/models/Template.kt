// Stand-in for GreedyGame's native ad Template model.
package com.greedygame.mystique2.models

class Template

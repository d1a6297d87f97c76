// Stand-in for GreedyGame's listener of asset downloads.
package com.greedygame.commons

interface DownloadListener

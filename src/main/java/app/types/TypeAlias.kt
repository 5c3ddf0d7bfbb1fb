package app.types

import qg.BaseScreenListener

/**
 * Marker interface that adds no members to BaseScreenListener.
 */
interface TypeAlias: BaseScreenListener

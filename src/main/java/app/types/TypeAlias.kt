/*
 * Marker interface that adds no members beyond BaseScreenListener.
 */
package app.types

import app.screen.BaseScreenListener

interface TypeAlias: BaseScreenListener

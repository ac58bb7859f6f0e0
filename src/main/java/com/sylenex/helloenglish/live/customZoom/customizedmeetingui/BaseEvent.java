/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.sylenex.helloenglish.live.customZoom.customizedmeetingui;

public interface BaseEvent {

}

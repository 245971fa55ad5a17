package com.melrera.elreno.fan360.config.viewDescriptor;

import elreno.view.described.BaseButtonsDescriptor;

/**
 * A titled vertical list of buttons.
 */
public class ButtonListDescriptor extends BaseButtonsDescriptor {
}

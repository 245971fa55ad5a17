package com.melrera.elreno.fan360.config.viewDescriptor;

import elreno.view.described.BaseButtonsDescriptor;

/**
 * A titled grid of icon buttons.
 */
public class ButtonMatrixDescriptor extends BaseButtonsDescriptor {
}

/*
 * Response type for a device logout request; adds no fields to BaseAppEntity.
 */
package com.drarolin.net.library.device.bean;

import com.drarolin.net.library.phone.bean.BaseAppEntity;

public class DevLogoutEntity extends BaseAppEntity {
}

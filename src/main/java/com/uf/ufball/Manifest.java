/*
 * Holds the permission name string declared for the push service.
 */
package com.uf.ufball;

public final class Manifest {
  public static final class permission {
    /**
     * 推送服务的权限
     */
    public static final String ufball = "getui.permission.GetuiService.com.uf.ufball";
  }
}

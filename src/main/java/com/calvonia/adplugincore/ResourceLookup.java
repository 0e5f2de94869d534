/*
 * Finds an Android resource id by reflection on the package's generated R class. It returns 0 when
 * the class, the resource type or the field cannot be found.
 */
package com.calvonia.adplugincore;

public final class ResourceLookup {
	public static int getResourceId(String packageName, String resourceType, String resourceName) {
		int resourceId = 0;
		try {
			Class<?> resources = Class.forName(packageName + ".R");
            Class<?>[] subClasses = resources.getClasses();
            Class<?> resourceClass = null;
            for (int i = 0; i < subClasses.length; i++) {
                // Nested class names take the form pkg.R$string, so the part after $ is compared
                // with resourceType, for example "string".
                if (subClasses[i].getName().split("\\$")[1].equals(resourceType)) {
                    resourceClass = subClasses[i];
                    break;
                }
            }
            if (resourceClass != null) {
            	// The field is static, so the argument to getInt is not used; any reflection
            	// failure below leaves the result at 0.
            	resourceId = resourceClass.getField(resourceName).getInt(resourceClass);
            }
		} catch (ClassNotFoundException x) {
			x.printStackTrace();
		} catch (IllegalArgumentException x) {
			x.printStackTrace();
		} catch (SecurityException x) {
			x.printStackTrace();
		} catch (IllegalAccessException x) {
			x.printStackTrace();
		} catch (NoSuchFieldException x) {
			x.printStackTrace();
		}
		return resourceId;
	}
}

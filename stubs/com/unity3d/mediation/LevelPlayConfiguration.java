// Stand-in for the Unity LevelPlay mediation SDK (com.unity3d.mediation), which no registry here serves.
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
}

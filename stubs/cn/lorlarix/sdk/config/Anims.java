// Stand-in for the host SDK's page animations.
package cn.lorlarix.sdk.config;

public enum Anims {
	FADE_IN
}

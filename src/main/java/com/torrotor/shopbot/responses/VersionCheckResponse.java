/*
 * Holds a version number and its importance level, with Lombok-generated constructors and
 * accessors.
 */
package com.torrotor.shopbot.responses;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
public class VersionCheckResponse {
	@Getter @Setter
	float version;
	@Getter @Setter
	int importance;
}
